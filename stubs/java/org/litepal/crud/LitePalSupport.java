// Stand-in for LitePal (org.litepal.crud): the base class of storable models; no LitePal call is made in the app, so it has no members.
package org.litepal.crud;

public class LitePalSupport {
}

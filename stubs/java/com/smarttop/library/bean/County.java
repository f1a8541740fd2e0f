// Stand-in for the smarttop JD-style address selector (com.smarttop.library): one county (district) entry.
package com.smarttop.library.bean;

public class County {
    public String code;
    public String name;
}

// Stand-in for the smarttop JD-style address selector (com.smarttop.library): one city entry.
package com.smarttop.library.bean;

public class City {
    public String code;
    public String name;
}

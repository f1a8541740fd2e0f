// Stand-in for the smarttop JD-style address selector (com.smarttop.library): one province entry.
package com.smarttop.library.bean;

public class Province {
    public String code;
    public String name;
}

// Stand-in for the smarttop JD-style address selector (com.smarttop.library): one street (town) entry.
package com.smarttop.library.bean;

public class Street {
    public String code;
    public String name;
}

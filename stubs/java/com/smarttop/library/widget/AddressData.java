// Stand-in for the smarttop JD-style address selector (com.smarttop.library): the small region table it ships.
package com.smarttop.library.widget;

import java.util.ArrayList;
import java.util.List;

/** A tiny region tree (province > city > county [> street]) with administrative division codes. */
final class AddressData {
    static final class Node {
        final String code;
        final String name;
        final List<Node> children = new ArrayList<>();

        Node(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    /**
     * One line per region: depth (number of leading '-'), code, name. A line belongs to the
     * nearest line above it with one '-' fewer.
     */
    private static final String[] TABLE = {
            "110000 北京市",
            "-110100 北京市",
            "--110101 东城区", "--110102 西城区", "--110105 朝阳区", "--110108 海淀区",
            "310000 上海市",
            "-310100 上海市",
            "--310101 黄浦区", "--310104 徐汇区", "--310115 浦东新区",
            "330000 浙江省",
            "-330100 杭州市",
            "--330102 上城区", "--330106 西湖区", "--330108 滨江区",
            "-330200 宁波市",
            "--330203 海曙区", "--330212 鄞州区",
            "440000 广东省",
            "-440100 广州市",
            "--440103 荔湾区", "--440104 越秀区", "--440106 天河区",
            "-440300 深圳市",
            "--440303 罗湖区", "--440304 福田区", "--440305 南山区",
    };

    private static List<Node> provinces;

    private AddressData() {
    }

    static synchronized List<Node> provinces() {
        if (provinces == null) {
            Node root = new Node("", "");
            Node[] last = new Node[5];
            last[0] = root;
            for (String line : TABLE) {
                int depth = 0;
                while (line.charAt(depth) == '-') depth++;
                String[] parts = line.substring(depth).split(" ", 2);
                Node node = new Node(parts[0], parts[1]);
                last[depth].children.add(node);
                last[depth + 1] = node;
            }
            provinces = root.children;
        }
        return provinces;
    }
}

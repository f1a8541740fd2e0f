/*
 * Finds the first spec group with no selected option and returns a prompt naming it, or an empty
 * string when every group has a selection.
 */
package com.quaritix.gph.utils;

import com.quaritix.gph.model.ProductDetailBean;

import java.util.ArrayList;

public class javaUtlis {
    /**
     * 获取到没有选择的商品规格提示
     */
    public static String GetData(ArrayList<ProductDetailBean.Data.Goodspec> goodsspec) {
        for (int i = 0; i < goodsspec.size(); i++) {
            for (int s = 0; s < goodsspec.get(i).getMapList().size(); s++)
                if (goodsspec.get(i).getMapList().get(s).isSelect()) {
                    break;
                } else if (s == goodsspec.get(i).getMapList().size() - 1) {
                    //提示 请选择 商品
                    return "请选择" + goodsspec.get(i).getSpecName();
                }
        }
        return "";
    }
}

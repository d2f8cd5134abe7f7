/*
 * Gson target for the current theme: img_list holds a single string, show, under the JSON's own
 * names.
 */
package com.pridatra.catchtoy.bean;

/**
 * The current theme's images.
 */
public class ThemeInfo {
    private ImgListBean img_list;

    public ImgListBean getImg_list() {
        return img_list;
    }

    public static class ImgListBean {
        private String show;

        public String getShow() {
            return show;
        }
    }
}

/*
 * Read-only: n_extras holds the nested Extras, and either level is null when the JSON lacks its
 * key, so callers must check before reading id or url.
 */
package com.belsario.newlzcs.mvp.model.entity;

// 通知打开时的数据: {n_title, n_extras:{id, url}}
public class MessageBean {
    private String n_title;
    private Extras n_extras;

    public String getN_title() {
        return n_title;
    }

    public Extras getN_extras() {
        return n_extras;
    }

    public static class Extras {
        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}

/*
 * Wraps one comment whose text and star rating are both strings; comment stays null when nothing
 * fills it.
 */
package com.ly.quanminsudumm.model;

/**
 * The rider's comment on an order (order_comment).
 */
public class CommentModel {

    private CommentBean comment;

    public CommentBean getComment() {
        return comment;
    }

    public static class CommentBean {

        private String content;
        private String star;

        public String getContent() {
            return content;
        }

        public String getStar() {
            return star;
        }
    }
}

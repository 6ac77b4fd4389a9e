/*
 * Declares nothing of its own, so it holds exactly BaseBean's state and behaviour.
 */
package com.zenbefen.kanxiuzhou.bean;

public class NewsCommentResultBean extends BaseBean {
}

/*
 * An empty BaseBean subclass with no members beyond those BaseBean declares.
 */
package com.zenbefen.kanxiuzhou.bean;

public class ReplyNewsCommentResultBean extends BaseBean {
}

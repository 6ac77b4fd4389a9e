/*
 * Adds no fields or methods to BaseBean, so an instance carries only what BaseBean declares.
 */
package com.zenbefen.kanxiuzhou.bean;

public class CollectNewsResultBean extends BaseBean {
}

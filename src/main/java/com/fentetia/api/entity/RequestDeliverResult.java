package com.fentetia.api.entity;

/**
 * 提交寄件结果类，与BaseEntity一致。
 **/
public class RequestDeliverResult extends BaseEntity {
}

package com.example.threelibrary;

/**
 * EventBus message with the result of a WeChat payment: resultCode 0 means paid.
 */
public class WechatPayResultEvent {
    public int resultCode;
}

package com.sk.weichat.bean;

/**
 * The answer to a request for an SMS code; the app only checks that the request succeeded.
 */
public class Code {
}

package com.talvatro.cxnj.njzxc.bean;

/**
 * 新闻: a title and its content, as a notice has.
 */
public class News extends Notice {
}

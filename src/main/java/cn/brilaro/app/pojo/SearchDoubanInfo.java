package cn.brilaro.app.pojo;

/** A Douban FM channel found by a search: the same record as {@link DoubanSecondInfo}. */
public class SearchDoubanInfo extends DoubanSecondInfo {
}

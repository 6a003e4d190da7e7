/*
 * Plain bean for one favourite list, with string properties for source, list id, prlist id and
 * cover url. fastjson takes property names from the underscore-named getters and setters, so the
 * JSON keys are list_from, list_id, prlist_id and cover_url, written in the order set by
 * @JSONType.
 */
package cn.brilaro.app.request;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 列表信息的实体类
 */
@JSONType(orders={"list_from","list_id","prlist_id","cover_url"})
class FavoriteListInfo{
    private String listFrom;
    private String listId;
    private String prlistId;
    private String coverUrl;

    public FavoriteListInfo(){

    }

    public String getCover_url() {
        return coverUrl;
    }

    public String getList_from() {
        return listFrom;
    }

    public String getList_id() {
        return listId;
    }

    public String getPrlist_id() {
        return prlistId;
    }

    public void setCover_url(String cover_url) {
        this.coverUrl = cover_url;
    }

    public void setList_from(String list_from) {
        this.listFrom = list_from;
    }

    public void setList_id(String list_id) {
        this.listId = list_id;
    }

    public void setPrlist_id(String prlist_id) {
        this.prlistId = prlist_id;
    }

}

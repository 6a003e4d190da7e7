/*
 * Plain holder for a cover URL, title and subtitle; the cover and subtitle accessors use
 * underscore names, while the fields use camel case.
 */
package cn.brilaro.app.beeba;

public class SongListInfo2 {

    //封面
    private String coverUrl;
    //标题
    private String title;
    //副标题
    private String subTitle;

    public String getCover_url() {
        return coverUrl;
    }

    public String getSub_title() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setCover_url(String cover_url) {
        this.coverUrl = cover_url;
    }

    public void setSub_title(String sub_title) {
        this.subTitle = sub_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}

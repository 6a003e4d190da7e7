/*
 * Pairs a keyword title with a sort key held as a string, and orders keywords by that key as a
 * number, with larger keys first.
 */
package cn.brilaro.app.pojo;

import android.support.annotation.NonNull;

public class HotSearchKeywordInfo implements Comparable {


    private String title;
    private String sort;

    public String getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public HotSearchKeywordInfo(String title, String sort) {
        this.title = title;
        this.sort = sort;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        try {
            if (another instanceof HotSearchKeywordInfo) {
                // The other key minus this key gives a descending order. For example, this "5"
                // against another "2" gives 2 - 5 = -3, so "5" sorts first. A null or non-integer
                // key throws NumberFormatException, which is caught here, and the pair then
                // compares as equal.
                return Integer.valueOf(((HotSearchKeywordInfo) another).getSort()).intValue() - Integer.valueOf(this.sort).intValue();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Also reached when the argument is not a HotSearchKeywordInfo; such objects count as
        // equal to this one.
        return 0;
    }

}

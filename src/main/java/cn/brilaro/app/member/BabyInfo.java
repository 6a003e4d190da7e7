/*
 * Adds a baby's name and the user's relation to that baby to the inherited user fields, each read
 * and written through a plain getter and setter pair.
 */
package cn.brilaro.app.member;

/**
 * Baby信息实体类，包括了用户基本信息和与Baby的关系信息
 *
 */
public class BabyInfo extends UserInfo {
    /**
     * baby名称
     */
    private String babyName;

    /**
     * 与baby的关系
     */
    private String relation;

    public String getBabyname() {
        return babyName;
    }

    public String getRelation() {
        return relation;
    }

    public void setBabyname(String babyName) {
        this.babyName = babyName;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

}

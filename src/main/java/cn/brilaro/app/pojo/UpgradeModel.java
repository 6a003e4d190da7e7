/*
 * Holds a two-field upgrade answer, a security string and an upgrade flag, as the sample in the
 * block comment shows.
 */
package cn.brilaro.app.pojo;

public class UpgradeModel {

    /*{
        "security":"0.0.0.0",
            "upgrade":false
    }*/

     private String security;
     /**
      * A primitive boolean, so it reads false whenever it is never set.
      */
     private boolean upgrade;

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }
}

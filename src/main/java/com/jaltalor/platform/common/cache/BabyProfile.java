/*
 * A Serializable holder of public, unchecked fields; the meaning of the gender and type codes
 * comes from the code that writes them.
 */
package com.jaltalor.platform.common.cache;

import java.io.Serializable;

/**
 * The child's profile as the channel page keeps it: name, gender, birthday and profile type.
 */
public class BabyProfile implements Serializable {
    public String name;
    public int gender;
    public String birthday;
    public int type;
}

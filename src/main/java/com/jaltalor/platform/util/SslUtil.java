package com.jaltalor.platform.util;

import com.jaltalor.platform.util.api.StringStrategy;
import com.jaltalor.platform.util.impl.DefaultStrategy;
import com.jaltalor.platform.util.impl.SecondaryStrategy;
import com.jaltalor.platform.util.impl.TertiaryStrategy;

public class SslUtil {

    // The implementation is chosen from bytes 0, 6 and 8 of the class name
    static public StringStrategy selectStrategy(Class clazz){
        byte[] nameBytes = clazz.getName().getBytes();
        switch (nameBytes[0] | nameBytes[6] | nameBytes[8]){
            case 99:
                return new SecondaryStrategy();
            case 123:
                return new DefaultStrategy();
            case 119:
                return new TertiaryStrategy();
        }
        // No case matches this package's class names; the default encoding is used then.
        return new DefaultStrategy();
    }

    public static String applyStrategy(String text){
        // The first, second and fourth arguments are fresh placeholder objects.
        return selectStrategy(SslUtil.class).apply(new Object(), new Object(), text, new Object());
    }
}

/*
 * Stand-in for com.flyco.tablayout's obfuscated tab entity type (b.a), which no registry serves: the
 * same contract as CustomTabEntity, so the app's entities fit a List<CustomTabEntity>.
 */
package com.flyco.tablayout.b;

import com.flyco.tablayout.listener.CustomTabEntity;

public interface a_2 extends CustomTabEntity {
}

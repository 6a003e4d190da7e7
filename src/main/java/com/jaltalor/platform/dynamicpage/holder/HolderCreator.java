/*
 * Factory interface whose create method supplies an ItemHolder of type VH.
 */
package com.jaltalor.platform.dynamicpage.holder;

public interface HolderCreator<VH extends ItemHolder> {
    VH create();
}

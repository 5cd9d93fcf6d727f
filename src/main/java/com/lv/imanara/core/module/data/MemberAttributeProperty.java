/*
 * Immutable set of three flags for one member attribute: whether it is used, whether it is
 * required, and whether it may be updated.
 */
package com.lv.imanara.core.module.data;

/**
 * 会員属性の設定(使用・必須・更新可否)
 */
public class MemberAttributeProperty {
    public final boolean use;
    public final boolean necessary;
    public final boolean updateEnable;

    public MemberAttributeProperty(boolean use, boolean necessary, boolean updateEnable) {
        this.use = use;
        this.necessary = necessary;
        this.updateEnable = updateEnable;
    }
}

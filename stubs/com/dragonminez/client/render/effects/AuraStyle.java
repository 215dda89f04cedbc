// Stand-in for DragonMineZ's com.dragonminez.client.render.effects.AuraStyle (a 3D aura style resolved from the config style and colour).
package com.dragonminez.client.render.effects;

import com.dragonminez.common.config.FormConfig;

public class AuraStyle {
    public final FormConfig.Aura3DStyle style;
    public final float[] color;

    public AuraStyle(FormConfig.Aura3DStyle style, float[] color) {
        this.style = style;
        this.color = color;
    }

    public static AuraStyle resolve(FormConfig.Aura3DStyle style, float[] color) {
        return new AuraStyle(style == null ? FormConfig.Aura3DStyle.DEFAULT : style, color);
    }
}

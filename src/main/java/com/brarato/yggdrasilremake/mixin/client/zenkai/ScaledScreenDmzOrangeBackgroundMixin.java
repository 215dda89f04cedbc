/*
 * Keeps nested menu screens from dimming their background twice per frame. Each renderBackground
 * call walks the stack for render frames. A call from the menu's own render stores its GuiGraphics
 * under a stack depth. The later call from Screen.render's widget phase at the same depth is
 * cancelled when it carries that same GuiGraphics.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.character.util.BaseMenuScreen;
import com.dragonminez.client.gui.character.util.ScaledScreen;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Evita escurecer o fundo duas vezes nos menus da DMZ: se o render do próprio
 * menu já desenhou o fundo com o mesmo GuiGraphics, a chamada vinda da fase de
 * widgets de Screen.render (na mesma profundidade de pilha) é cancelada.
 */
@Mixin(value = ScaledScreen.class, remap = false)
public abstract class ScaledScreenDmzOrangeBackgroundMixin {

    @Unique
    private static final StackWalker ZENKAI_RENDER_STACK = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    @Unique
    private final Map<Integer, GuiGraphics> zenkai$manualDimScopes = new HashMap<>();

    @Inject(
        method = {
            "renderBackground(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
            "m_280273_(Lnet/minecraft/client/gui/GuiGraphics;IIF)V"
        },
        at = @At("HEAD"),
        cancellable = true,
        remap = false,
        require = 1
    )
    private void zenkai$keepDimBehindMenu(GuiGraphics graphics, int mouseX, int mouseY, float partialTick,
                                          CallbackInfo ci) {
        // With the legacy option on, nothing is tracked, and stored scopes are cleared so none can
        // cancel a later call.
        if (ZenkaiFeatureOptions.legacyDmzGui()) {
            zenkai$manualDimScopes.clear();
            return;
        }

        if (!((Object) this instanceof BaseMenuScreen)) return;

        List<StackWalker.StackFrame> renderFrames = ZENKAI_RENDER_STACK.walk(frames ->
            frames.filter(frame -> frame.getMethodName().equals("render")
                || frame.getMethodName().equals("m_88315_"))
                .toList());
        if (renderFrames.isEmpty()) return;

        // Frames come innermost first; a Screen frame at index 0 marks the widget phase, whose
        // owning menu is the next frame out.
        boolean widgetPhase = renderFrames.get(0).getDeclaringClass() == Screen.class;
        int ownerIndex = widgetPhase ? 1 : 0;
        if (renderFrames.size() <= ownerIndex
            || !BaseMenuScreen.class.isAssignableFrom(renderFrames.get(ownerIndex).getDeclaringClass())) {
            return;
        }

        // Example: a direct call with frames [Menu, Outer] gives depth 2; the widget-phase call
        // with [Screen, Menu, Outer] gives 3 − 1 = 2, so the two match.
        int scopeDepth = renderFrames.size() - ownerIndex;
        if (widgetPhase) {
            GuiGraphics initialGraphics = zenkai$manualDimScopes.remove(scopeDepth);
            zenkai$manualDimScopes.keySet().removeIf(depth -> depth > scopeDepth);
            // A different GuiGraphics means a separate pass, so its dim still draws.
            if (initialGraphics == graphics) {
                ci.cancel();
            }
            return;
        }

        // Clears leftovers at this depth or deeper before recording.
        zenkai$manualDimScopes.keySet().removeIf(depth -> depth >= scopeDepth);
        zenkai$manualDimScopes.put(scopeDepth, graphics);
    }
}

package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * A virada de mundo: os caches do treino são limpos sempre que o mundo do cliente muda (mundo
 * novo, recarregado ou saída pro menu). A checagem é um campo lido a cada tick: se o {@code level}
 * não é o que foi visto, o mundo mudou.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TreinoFaxina {

    private TreinoFaxina() { }

    /** O mundo visto no último tick. Referência fraca pra não segurar o mundo deixado. */
    private static WeakReference<ClientLevel> visto = new WeakReference<>(null);

    /** O campo {@code animatable} do GeoEntityRenderer, resolvido por reflexão uma vez. */
    private static Field animatable;

    /** A reflexão falhou: avisa uma vez e para de tentar. */
    private static boolean semCampo;

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        // Only the END phase runs, so the check happens once per tick.
        if (e.phase != TickEvent.Phase.END) {
            return;
        }
        ClientLevel agora = Minecraft.m_91087_().f_91073_;
        // This compares identity, so only a different level object triggers cleanup.
        if (agora == visto.get()) {
            return;
        }
        visto = new WeakReference<>(agora); // guarda o novo mundo (inclusive null ao sair)
        faxinar();
    }

    /** Limpa os caches do treino; as partes ligadas à DMZ só se o mod estiver carregado. */
    static void faxinar() {
        // The portrait cache is cleared even without DragonMineZ. Everything below needs the mod.
        TreinoRetrato.limpar();
        if (!ModList.get().isLoaded("dragonminez")) {
            return;
        }
        // LinkageError is caught too, so a missing or mismatched mod class is only logged.
        try {
            TreinoAtores.limpar();
            CorposMeditando.limpar();
            MomentoTreino.limparMundo();
            MomentoBoneco.soltarRenderers();
        } catch (RuntimeException | LinkageError ex) {
            // uma falha na limpeza não pode derrubar o tick do cliente
            ZenkaiCore.LOGGER.warn("[MentalTraining] a faxina da troca de mundo falhou", ex);
        }
    }

    /** Solta por reflexão a referência ao {@code animatable} guardada no renderer. */
    static void soltar(GeoEntityRenderer<?> renderer) {
        // Once semCampo is set, reflection is never tried again for the rest of the session.
        if (renderer == null || semCampo) {
            return;
        }
        try {
            if (animatable == null) {
                // The field is resolved on the first call and reused afterwards.
                animatable = GeoEntityRenderer.class
                        .getDeclaredField("animatable");
                animatable.setAccessible(true);
            }
            animatable.set(renderer, null);
        } catch (ReflectiveOperationException | RuntimeException erro) {
            semCampo = true; // não fica martelando
            ZenkaiCore.LOGGER.warn("[MentalTraining] não deu pra soltar o animatable do GeoEntityRenderer", erro);
        }
    }
}

package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.character.QuestTreeScreen;
import com.dragonminez.common.quest.QuestRegistry;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reordena o menu de história: a Nostalgia Saga entra logo depois da Movies e
 * a GT passa para antes da Daima. Injeta no fim do construtor.
 *
 * Defensivo: em caso de falha a ordenação só registra um aviso no log.
 */
@Mixin(value = QuestTreeScreen.class, remap = false)
public abstract class QuestTreeSagaOrderMixin {

    @Shadow @Final @Mutable private static List SAGA_CATALOG;
    @Shadow @Final @Mutable private static Map<String, Integer> SAGA_UI_ORDER;

    private static final String ZENKAISMP$SAGA = "nostalgia_saga";
    private static final String ZENKAISMP$DEPOIS_DE = "movies_saga";
    private static final String ZENKAISMP$LABEL = "Nostalgia Saga";
    private static final String ZENKAISMP$GT = "gt_saga";
    private static final String ZENKAISMP$DAIMA = "daima_saga";

    /**
     * Runs at the end of every constructor call, so both steps must be harmless to repeat. require
     * = 0 drops the injection silently if the constructor cannot be matched.
     */
    @Inject(method = "<init>", at = @At("TAIL"), require = 0)
    private void zenkaismp$ordenarSagas(CallbackInfo ci) {
        // The GT step reads the fields as the Nostalgia step left them.
        zenkaismp$ordenarNostalgia();
        zenkaismp$gtAntesDaDaima();
    }

    /**
     * Move a GT Saga para logo antes da Daima, no catálogo e na ordem da UI.
     */
    private static void zenkaismp$gtAntesDaDaima() {
        try {
            // The entry type is reached by name and its id() is read reflectively. Any failure
            // here lands in the catch and only logs.
            Class<?> tipoEntrada = Class.forName("com.dragonminez.client.gui.character.QuestTreeScreen$SagaCatalogEntry");
            Method id = tipoEntrada.getDeclaredMethod("id");
            id.setAccessible(true);

            List<Object> catalogo = new ArrayList<>(SAGA_CATALOG);
            int posDaima = -1;
            int posGt = -1;
            for (int i = 0; i < catalogo.size(); i++) {
                String atual = String.valueOf(id.invoke(catalogo.get(i)));
                if (ZENKAISMP$DAIMA.equals(atual)) posDaima = i;
                if (ZENKAISMP$GT.equals(atual)) posGt = i;
            }
            // This only acts while GT still sits after Daima, so a second run does nothing.
            if (posDaima >= 0 && posGt > posDaima) {
                // GT is moved to Daima's old index and the entries from there on shift down one.
                // For example, Daima at 3 and GT at 5 become GT 3 and Daima 4, and the old entry
                // at 4 moves to 5.
                catalogo.add(posDaima, catalogo.remove(posGt));
                SAGA_CATALOG = catalogo;
            }

            Integer ordemDaima = SAGA_UI_ORDER.get(ZENKAISMP$DAIMA);
            Integer ordemGt = SAGA_UI_ORDER.get(ZENKAISMP$GT);
            // Unlike the catalog, the UI order is a swap. For example, Daima 6 and GT 8 become GT
            // 6 and Daima 8, and the values in between stay the same.
            if (ordemDaima != null && ordemGt != null && ordemGt > ordemDaima) {
                Map<String, Integer> ordem = new LinkedHashMap<>(SAGA_UI_ORDER);
                ordem.put(ZENKAISMP$GT, ordemDaima);   // troca as duas posições, sem encostar nas vizinhas
                ordem.put(ZENKAISMP$DAIMA, ordemGt);
                SAGA_UI_ORDER = ordem;
            }
        } catch (Throwable t) {
            ZenkaiCore.LOGGER.warn(
                "[Sagas] Nao consegui por a GT antes da Daima no menu de historia.", t);
        }
    }

    private static void zenkaismp$ordenarNostalgia() {
        try {
            // Nothing is inserted unless the saga is registered on the client.
            if (!QuestRegistry.getClientSagas().containsKey(ZENKAISMP$SAGA)) return; // sem a saga registrada = sem entrada

            Class<?> tipoEntrada = Class.forName("com.dragonminez.client.gui.character.QuestTreeScreen$SagaCatalogEntry");
            Method id = tipoEntrada.getDeclaredMethod("id");
            id.setAccessible(true);

            List<Object> catalogo = new ArrayList<>(SAGA_CATALOG);
            int posMovies = -1;
            for (int i = 0; i < catalogo.size(); i++) {
                String atual = String.valueOf(id.invoke(catalogo.get(i)));
                if (ZENKAISMP$SAGA.equals(atual)) return; // catálogo já traz: não duplica
                if (ZENKAISMP$DEPOIS_DE.equals(atual)) posMovies = i;
            }
            if (posMovies < 0) return; // sem a âncora, não há onde inserir

            // The third constructor argument is passed as false. The entry type must keep a
            // (String, String, boolean) constructor, or this step fails and only logs.
            Constructor<?> ctor = tipoEntrada.getDeclaredConstructor(String.class, String.class, boolean.class);
            ctor.setAccessible(true);
            catalogo.add(posMovies + 1, ctor.newInstance(ZENKAISMP$SAGA, ZENKAISMP$LABEL, false));
            SAGA_CATALOG = catalogo;

            // Abre o espaço: quem vinha depois da Movies desce uma casa,
            // dando à Nostalgia o índice logo após a Movies.
            Integer indiceMovies = SAGA_UI_ORDER.get(ZENKAISMP$DEPOIS_DE);
            // If Movies has no UI index, the catalog entry is still inserted but gets no UI index.
            if (indiceMovies != null) {
                Map<String, Integer> ordem = new LinkedHashMap<>();
                for (Map.Entry<String, Integer> e : SAGA_UI_ORDER.entrySet()) {
                    int v = e.getValue();
                    // For example, with Movies at 4, the values 5 and 6 become 6 and 7, and
                    // Nostalgia takes 5.
                    ordem.put(e.getKey(), v > indiceMovies ? v + 1 : v);
                }
                ordem.put(ZENKAISMP$SAGA, indiceMovies + 1);
                SAGA_UI_ORDER = ordem;
            }
        } catch (Throwable t) {
            // Any Throwable lands here, including reflection errors. A failure after SAGA_CATALOG
            // was reassigned leaves the inserted entry in place.
            ZenkaiCore.LOGGER.warn(
                "[Sagas] Nao consegui posicionar a Nostalgia depois da Movies no menu de historia — ela vai aparecer no fim da lista.", t);
        }
    }
}

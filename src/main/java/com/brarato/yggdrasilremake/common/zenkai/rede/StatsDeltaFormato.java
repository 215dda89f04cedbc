package com.brarato.yggdrasilremake.common.zenkai.rede;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * A matemática do delta do stats sync, em NBT puro: o servidor monta o delta contra
 * uma base e o client aplica. Os grupos de {@link #POR_DIFERENCA} vão por diferença;
 * as demais chaves vão inteiras.
 */
public final class StatsDeltaFormato {
    private StatsDeltaFormato() {}

    /** Grupos enviados por diferença contra a base; sem base saem inteiros. */
    public static final Set<String> POR_DIFERENCA = Set.of(
            "Character", "Techniques", "PlayerQuestData");

    /** Chaves do delta com as entradas mudadas e as removidas de cada grupo. */
    public static final String MUDOU = "zenkai:mudou";
    public static final String SUMIU = "zenkai:sumiu";

    /** Grupo de quests e o histórico que {@link #paraQuemVe} tira do delta. */
    static final String QUESTS = "PlayerQuestData";
    static final String HISTORICO_DE_QUESTS = "questState";

    /** Cópia profunda dos grupos por diferença do sync completo. */
    public static Map<String, CompoundTag> baseDe(CompoundTag completo) {
        Map<String, CompoundTag> base = new HashMap<>();
        for (String grupo : POR_DIFERENCA) {
            // Only compound groups are copied. The deep copy keeps later changes to the full sync
            // from reaching the base.
            if (completo.m_128425_(grupo, Tag.TAG_COMPOUND)) {
                base.put(grupo, completo.m_128469_(grupo).m_6426_());
            }
        }
        return base;
    }

    /**
     * O delta de {@code agora} contra a {@code base}. Grupos por diferença sem base saem inteiros.
     *
     * @param forcados grupos que saem inteiros mesmo com base; pode ser {@code null}.
     */
    public static CompoundTag montar(CompoundTag agora, Map<String, CompoundTag> base, Set<String> forcados) {
        CompoundTag delta = new CompoundTag();
        CompoundTag mudou = new CompoundTag();
        CompoundTag sumiu = new CompoundTag();
        for (String chave : agora.m_128431_()) {
            Tag valor = agora.m_128423_(chave);
            // A by-difference key whose value is not a compound falls through and is sent whole.
            if (POR_DIFERENCA.contains(chave) && valor instanceof CompoundTag grupo) {
                CompoundTag antes = base.get(chave);
                boolean inteiro = antes == null || (forcados != null && forcados.contains(chave));
                CompoundTag chaves = new CompoundTag();
                for (String k : grupo.m_128431_()) {
                    Tag v = grupo.m_128423_(k);
                    // A key that is new in agora has no value in the base, so it never matches and
                    // always goes into the delta.
                    if (inteiro || !v.equals(antes.m_128423_(k))) {
                        chaves.m_128365_(k, v);
                    }
                }
                // Groups with no changed entries are left out of MUDOU.
                if (!chaves.m_128456_()) {
                    mudou.m_128365_(chave, chaves);
                }

                // chaves da base que não estão mais no grupo
                if (antes != null) {
                    ListTag foram = null;
                    for (String k : antes.m_128431_()) {
                        if (!grupo.m_128441_(k)) {
                            if (foram == null) foram = new ListTag();
                            foram.add(StringTag.m_129297_(k));
                        }
                    }
                    if (foram != null) {
                        sumiu.m_128365_(chave, foram);
                    }
                }
                continue;
            }
            delta.m_128365_(chave, valor);
        }
        // MUDOU and SUMIU are added only when they are not empty.
        if (!mudou.m_128456_()) delta.m_128365_(MUDOU, mudou);
        if (!sumiu.m_128456_()) delta.m_128365_(SUMIU, sumiu);

        return delta;
    }

    /** O delta sem o histórico de quests; devolve o próprio delta quando não há histórico nele. */
    public static CompoundTag paraQuemVe(CompoundTag delta) {
        // 10 is the NBT compound tag id.
        if (!delta.m_128425_(MUDOU, 10)) return delta;
        CompoundTag mudou = delta.m_128469_(MUDOU);
        if (!mudou.m_128425_(QUESTS, 10)) return delta;
        CompoundTag quests = mudou.m_128469_(QUESTS);
        if (!quests.m_128441_(HISTORICO_DE_QUESTS)) return delta;
        // Shallow copies are made along the path, so the delta given here is never changed. The
        // child tags are still shared.
        quests = rasa(quests);
        quests.m_128473_(HISTORICO_DE_QUESTS);
        CompoundTag novoMudou = rasa(mudou);
        // A group that is empty after the removal is dropped, and so is MUDOU, so no empty
        // containers go out.
        if (quests.m_128456_()) {
            novoMudou.m_128473_(QUESTS);
        } else {
            novoMudou.m_128365_(QUESTS, quests);
        }
        CompoundTag copia = rasa(delta);
        if (novoMudou.m_128456_()) {
            copia.m_128473_(MUDOU);
        } else {
            copia.m_128365_(MUDOU, novoMudou);
        }
        return copia;
    }

    /** A base de cada grupo avançada pelo delta (valores copiados, nunca compartilhados). */
    public static void avancar(Map<String, CompoundTag> base, CompoundTag delta) {
        CompoundTag mudou = delta.m_128469_(MUDOU);
        for (String grupo : mudou.m_128431_()) {
            CompoundTag destino = base.computeIfAbsent(grupo, g -> new CompoundTag());
            CompoundTag chaves = mudou.m_128469_(grupo);
            for (String k : chaves.m_128431_()) {
                // Copies keep the base from sharing tags with a delta that may still be sent or
                // changed.
                destino.m_128365_(k, chaves.m_128423_(k).m_6426_());
            }
        }
        CompoundTag sumiu = delta.m_128469_(SUMIU);
        for (String grupo : sumiu.m_128431_()) {
            CompoundTag destino = base.get(grupo);
            // Removals for a group the base never had are ignored.
            if (destino == null) continue;
            ListTag foram = sumiu.m_128437_(grupo, Tag.TAG_STRING);
            for (int i = 0; i < foram.size(); i++) {
                destino.m_128473_(foram.m_128778_(i));
            }
        }
    }

    /**
     * Changes atual in place and returns it. Values are not copied, so atual ends up holding the
     * delta's tags.
     */
    public static CompoundTag aplicar(CompoundTag atual, CompoundTag delta) {
        for (String chave : delta.m_128431_()) {
            if (chave.equals(MUDOU) || chave.equals(SUMIU)) continue;
            atual.m_128365_(chave, delta.m_128423_(chave));
        }
        CompoundTag mudou = delta.m_128469_(MUDOU);
        CompoundTag sumiu = delta.m_128469_(SUMIU);
        // Only groups in POR_DIFERENCA are merged. Other groups under MUDOU or SUMIU are ignored.
        for (String grupo : POR_DIFERENCA) {
            boolean temMudou = mudou.m_128425_(grupo, Tag.TAG_COMPOUND);
            boolean temSumiu = sumiu.m_128425_(grupo, Tag.TAG_LIST);
            if (!temMudou && !temSumiu) continue;
            CompoundTag destino = atual.m_128425_(grupo, Tag.TAG_COMPOUND)
                    ? atual.m_128469_(grupo) : new CompoundTag();
            if (temMudou) {
                CompoundTag chaves = mudou.m_128469_(grupo);
                for (String k : chaves.m_128431_()) {
                    destino.m_128365_(k, chaves.m_128423_(k));
                }
            }
            if (temSumiu) {
                ListTag foram = sumiu.m_128437_(grupo, Tag.TAG_STRING);
                for (int i = 0; i < foram.size(); i++) {
                    destino.m_128473_(foram.m_128778_(i));
                }
            }
            // This is written back every time, so a group that started empty ends up in atual.
            atual.m_128365_(grupo, destino);
        }
        return atual;
    }

    /** O sync de {@code agora} com os grupos por diferença trocados por cópias da base. */
    public static CompoundTag paraQuemComecaAVer(CompoundTag agora, Map<String, CompoundTag> base) {
        // A new viewer gets the base for the by-difference groups, the same state later deltas are
        // built against. Groups with no base keep the value from agora.
        CompoundTag saida = rasa(agora);
        for (String grupo : POR_DIFERENCA) {
            CompoundTag b = base.get(grupo);
            if (b != null) {
                saida.m_128365_(grupo, b.m_6426_());
            }
        }
        return saida;
    }

    /** Cópia rasa: as tags filhas são as mesmas. */
    private static CompoundTag rasa(CompoundTag origem) {
        CompoundTag copia = new CompoundTag();
        for (String k : origem.m_128431_()) {
            copia.m_128365_(k, origem.m_128423_(k));
        }
        return copia;
    }
}

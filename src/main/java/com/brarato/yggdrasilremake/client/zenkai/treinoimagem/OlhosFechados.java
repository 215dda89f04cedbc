package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.mojang.blaze3d.platform.NativeImage;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Fecha os olhos do jogador no treino: a camada do olho some e uma pálpebra
 *  pintada (um traço em arco) cai por cima dele, uma só por desenho. */
@OnlyIn(Dist.CLIENT)
public final class OlhosFechados {

    private OlhosFechados() {}

    // a textura do dragonminez é "<grupo>0.png", "<grupo>1.png"...
    // a máscara une as camadas 0 a 3 de cada grupo
    private static final Pattern CAMADA = Pattern.compile("^(.*/faces/[^/]*?)(\\d+)\\.png$");

    /** cor do traço da pálpebra */
    static final int COR_TRACO = 0xFF1A1626;

    // cache: grupo do olho -> pálpebra já subida, ou já sabido que não tem
    private static final Map<String, ResourceLocation> PALPEBRAS = new HashMap<>();
    private static final Set<String> SEM_PALPEBRA = new HashSet<>();
    // grupo -> a máscara do olho inteiro (todas as camadas do grupo, em um espaço só)
    private static final Map<String, Mascara> MASCARAS = new HashMap<>();
    private static final Set<String> SEM_MASCARA = new HashSet<>();
    /**
     * Never reset, so every uploaded lid gets a new location, also after soltarPalpebras.
     */
    private static int geradas = 0;
    private static boolean palpebraDesteDesenho;

    /** o olho inteiro do rosto, em um espaço só: cada camada do grupo cai no mesmo
     *  tamanho */
    record Mascara(int w, int h, boolean[] m) {}

    /** é camada do OLHO? (não pode esconder o rosto nem a sobrancelha) */
    public static boolean ehCamadaDoOlho(String path) {
        if (path == null || !path.contains("/faces/")) return false;
        String nome = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        // Names with "eyebrow" or "_eyes_" contain "eye" but are ruled out before the pattern
        // check.
        if (!nome.contains("eye") || nome.contains("eyebrow") || nome.contains("_eyes_")) return false;
        // a camada 3 dos olhos numerados ("_eye_N_3.png") fica de fora
        if (nome.matches(".*_eye_\\d+_3\\.png")) return false;
        // Any path accepted here also matches CAMADA, so grupo and camada are non-null and
        // non-negative for it.
        return CAMADA.matcher(path).matches();
    }

    /** identifica o olho inteiro pelo prefixo das camadas: tudo que é do mesmo grupo
     *  é o mesmo olho, então UMA pálpebra o fecha inteiro */
    static String grupo(String path) {
        // The prefix group is lazy, so all trailing digits go to the number.
        // ".../faces/eye_12.png" gives the group ".../faces/eye_" and layer 12.
        Matcher m = path == null ? null : CAMADA.matcher(path);
        return m != null && m.matches() ? m.group(1) : null;
    }

    /** o NÚMERO no fim do nome da camada, ou -1 se não for camada */
    static int camada(String path) {
        Matcher m = path == null ? null : CAMADA.matcher(path);
        return m != null && m.matches() ? Integer.parseInt(m.group(2)) : -1;
    }

    /** a pálpebra do olho: em cada pedaço da máscara, um traço em arco dentro da área
     *  do olho, mais baixo e mais grosso no meio e afinando para as pontas */
    static int[] palpebra(int w, int h, boolean[] o) {
        int[] c = new int[w * h];
        int[] topo = new int[w];
        int[] fundo = new int[w];
        for (int[] pedaco : pedacos(w, h, o)) {
            int x0 = w, x1 = -1, y0 = h, y1 = -1;
            for (int i : pedaco) {
                x0 = Math.min(x0, i % w); x1 = Math.max(x1, i % w);
                y0 = Math.min(y0, i / w); y1 = Math.max(y1, i / w);
            }
            int cw = x1 - x0 + 1, ch = y1 - y0 + 1;
            // topo and fundo are shared by all pieces, so only this piece's columns are reset. A
            // column with no pixel of the piece keeps fundo at -1 and is skipped below.
            for (int x = x0; x <= x1; x++) { topo[x] = h; fundo[x] = -1; }
            // as bordas de cima e de baixo do pedaço em cada coluna
            for (int i : pedaco) {
                int x = i % w, y = i / w;
                topo[x] = Math.min(topo[x], y);
                fundo[x] = Math.max(fundo[x], y);
            }
            for (int x = x0; x <= x1; x++) {
                if (fundo[x] < 0) continue;
                double u = (x - x0 + 0.5) / cw;
                double arco = Math.sin(Math.PI * u);
                // The stroke sits 72% of the way down the column and dips by up to 18% of the
                // piece height at the middle, where the sine is near 1.
                double centro = topo[x] + (fundo[x] - topo[x]) * 0.72 + 0.18 * ch * arco;
                // Thickness is 20% of the piece height, scaled from 55% at the ends to 100% in the
                // middle. With ch = 10 it is round(2 * 0.995) = 2 at the centre and round(2 *
                // 0.62) = 1 near an end.
                int esp = Math.max(1, (int) Math.round(ch * 0.2 * (0.55 + 0.45 * arco)));
                int ya = (int) Math.round(centro - (esp - 1) / 2.0);
                for (int y = ya; y < ya + esp; y++) {
                    // o traço não sai da coluna do olho
                    int yy = Math.max(topo[x], Math.min(fundo[x], y));
                    c[yy * w + x] = COR_TRACO;
                }
            }
        }
        return c;
    }

    /** o buraco do olho em partes ligadas: cada parte ganha a SUA pálpebra, não uma
     *  pálpebra só entre as duas */
    static List<int[]> pedacos(int w, int h, boolean[] o) {
        List<int[]> sobra = new ArrayList<>();
        boolean[] vis = new boolean[w * h];
        // Each pixel is queued at most once because vis is set when it is queued, so w * h slots
        // are always enough.
        int[] fila = new int[w * h];
        for (int s = 0; s < w * h; s++) {
            if (!o[s] || vis[s]) continue;
            int a = 0, b = 0;
            fila[b++] = s; vis[s] = true;
            // The column span feeds the width limit, which is at least 4 or a third of the image.
            // A 64-wide texture keeps pieces up to 21 columns, an 8-wide one up to 4.
            int x0 = w, x1 = -1;
            while (a < b) {
                int k = fila[a++], px = k % w, py = k / w;
                x0 = Math.min(x0, px); x1 = Math.max(x1, px);
                // Four neighbours only: pixels that touch at a corner end up in separate pieces.
                // -1 marks a neighbour outside the image.
                int[] viz = { px > 0 ? k - 1 : -1, px < w - 1 ? k + 1 : -1,
                        py > 0 ? k - w : -1, py < h - 1 ? k + w : -1 };
                for (int n : viz) {
                    if (n >= 0 && !vis[n] && o[n]) { vis[n] = true; fila[b++] = n; }
                }
            }
            // partes de um píxel só ou largas demais ficam de fora
            if (b >= 2 && x1 - x0 + 1 <= Math.max(4, w / 3)) sobra.add(Arrays.copyOf(fila, b));
        }
        return sobra;
    }

    /** o olho está fechado? o do jogador local pela meditação ou pela saída do espaço;
     *  o dos outros, se estiverem meditando */
    public static boolean fechados(AbstractClientPlayer p) {
        Minecraft mc = Minecraft.m_91087_();
        if (p == null) return false;
        // Other players close their eyes only while meditating. The fade checks below apply only
        // to the local player.
        if (p != mc.f_91074_) return CorposMeditando.meditando(p);
        float parcial = mc.m_91296_();
        return MeditacaoClient.olhosFechados(parcial) || SaidaEspaco.olhosFechados(parcial);
    }

    /** a camada do olho é para sumir? (é camada do olho e o olho está fechado) */
    public static boolean esconde(AbstractClientPlayer p, String path) {
        return ehCamadaDoOlho(path) && fechados(p);
    }

    /** começou um desenho novo do rosto: a pálpebra volta a valer */
    public static void novoDesenho() {
        // Must run at the start of each face drawing, or palpebraNaPrimeira keeps returning null
        // after its first lid.
        palpebraDesteDesenho = false;
    }

    /** a pálpebra do grupo desta camada: só UMA por desenho, na primeira camada do
     *  olho. Null = já foi neste desenho ou o olho deste grupo ficou de fora. */
    public static ResourceLocation palpebraNaPrimeira(String path) {
        // Only one lid per drawing: after the first eye layer that gets here, every later layer
        // gets null until novoDesenho runs.
        if (palpebraDesteDesenho) return null;
        String grupo = grupo(path);
        if (grupo == null || SEM_PALPEBRA.contains(grupo)) return null;
        // The flag is set before the lid is built, so a group whose lid fails still uses up this
        // drawing's single turn and no later layer retries it.
        palpebraDesteDesenho = true;
        ResourceLocation pronta = PALPEBRAS.get(grupo);
        if (pronta != null) return pronta;
        Mascara m = mascara(grupo);
        ResourceLocation nova = m == null ? null
                : subir(grupo, palpebra(m.w(), m.h(), m.m()), m.w(), m.h());
        // Failures are cached too, so a group with no mask or a failed upload is not rebuilt every
        // frame.
        if (nova == null) SEM_PALPEBRA.add(grupo);
        else PALPEBRAS.put(grupo, nova);
        return nova;
    }

    /** o OLHO do grupo inteiro, em um espaço só: a união das máscaras das camadas */
    static Mascara mascara(String grupo) {
        if (grupo == null || SEM_MASCARA.contains(grupo)) return null;
        Mascara pronta = MASCARAS.get(grupo);
        if (pronta != null) return pronta;
        List<NativeImage> camadas = new ArrayList<>();
        try {
            // Only layers 0 to 3 are looked up. A layer that fails ehCamadaDoOlho, such as the
            // third of a numbered eye, or that cannot be read adds nothing.
            for (int k = 0; k <= 3; k++) {
                String path = grupo + k + ".png";
                if (!ehCamadaDoOlho(path)) continue;
                NativeImage im = ler(new ResourceLocation("dragonminez", path));
                if (im != null) camadas.add(im);
            }
            if (camadas.isEmpty()) { SEM_MASCARA.add(grupo); return null; }
            // The common space takes the largest width and the largest height among the layers.
            int w = 0, h = 0;
            for (NativeImage im : camadas) {
                w = Math.max(w, im.m_84982_()); h = Math.max(h, im.m_85084_());
            }
            boolean[] m = new boolean[w * h];
            for (NativeImage im : camadas) {
                int iw = im.m_84982_(), ih = im.m_85084_();
                // Each layer is sampled nearest-neighbour into the common size. With w = 16 and a
                // layer 8 wide, x = 15 reads column 15 * 8 / 16 = 7. A pixel is eye when its top
                // eight bits exceed 16 in any layer.
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        // as camadas têm cada uma o SEU tamanho: põe no espaço comum
                        // antes de unir
                        if ((im.m_84985_(x * iw / w, y * ih / h) >>> 24) > 16) m[y * w + x] = true;
                    }
                }
            }
            Mascara nova = new Mascara(w, h, m);
            MASCARAS.put(grupo, nova);
            return nova;
        } catch (Exception e) {
            // Any failure marks the group as maskless, so it is not read again until the caches
            // are cleared.
            SEM_MASCARA.add(grupo);
            ZenkaiCore.LOGGER.warn("[TreinoImagem] máscara do olho de {} não deu: {}", grupo, e.toString());
            return null;
        } finally {
            // The images are closed on every path, the empty-list return included. The mask keeps
            // only the boolean array.
            for (NativeImage im : camadas) im.close();
        }
    }

    // --- o OLHO do corpo do modelo ---

    /** a textura do corpo com o olho fechado: o recorte do olho apagado e o traço da
     *  pálpebra por cima. Sem olho fechado, sem recorte ou se não deu, a própria
     *  textura. */
    public static ResourceLocation corpo(ResourceLocation tex, AbstractClientPlayer p) {
        if (tex == null || !OlhosDoModelo.olhoNoCorpo(tex)) return tex;
        if (!fechados(p)) return tex;
        OlhosDoModelo.Recorte r = OlhosDoModelo.recorteDoRosto();
        if (r == null) return tex;
        // The key joins texture and face cut, so each cut gets its own lid. The "@" keeps these
        // keys apart from eye-group keys in the same caches.
        String chave = tex + "@" + r.chave();
        if (SEM_PALPEBRA.contains(chave)) return tex;
        ResourceLocation pronta = PALPEBRAS.get(chave);
        if (pronta != null) return pronta;
        ResourceLocation nova = null;
        NativeImage im = ler(tex);
        if (im != null) {
            try {
                int w = im.m_84982_(), h = im.m_85084_();
                boolean[] olho = OlhosDoModelo.olhoDoCorpo(im, r);
                int[] traco = palpebra(w, h, olho);
                // Stroke pixels win, the other eye pixels become 0, and everything else is copied
                // from the source.
                int[] px = new int[w * h];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int i = y * w + x;
                        // o traço por cima; o resto do olho fica transparente
                        px[i] = traco[i] != 0 ? traco[i] : (olho[i] ? 0 : im.m_84985_(x, y));
                    }
                }
                nova = subir(chave, px, w, h);
            } finally {
                // The source is closed even if building the lid throws. The exception then leaves
                // corpo before anything is cached.
                im.close();
            }
        }
        if (nova == null) SEM_PALPEBRA.add(chave); else PALPEBRAS.put(chave, nova);
        return nova == null ? tex : nova;
    }

    // --- leitura e subida ---

    /** lê uma textura dos recursos num NativeImage (o chamador fecha); null se não há */
    static NativeImage ler(ResourceLocation rl) {
        try {
            Optional<Resource> r = Minecraft.m_91087_().m_91098_().m_213713_(rl);
            // A missing resource gives null. Read or decode errors also give null, without
            // logging.
            if (r.isEmpty()) return null;
            try (InputStream in = r.get().m_215507_()) {
                return NativeImage.m_85058_(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    // sobe px[] (largura w, altura h) como textura dinâmica; null se não deu
    private static ResourceLocation subir(String chave, int[] px, int w, int h) {
        try {
            NativeImage img = new NativeImage(w, h, true);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) img.m_84988_(x, y, px[y * w + x]);
            }
            // Only lowercase letters, digits and underscores are kept, since resource paths reject
            // other characters. The counter keeps names unique when two keys clean down to the
            // same text.
            String nome = chave.substring(chave.lastIndexOf('/') + 1)
                    .toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "");
            ResourceLocation rl = new ResourceLocation("zenkaismp",
                    "treino_palpebra/" + (geradas++) + "_" + nome);
            Minecraft.m_91087_().m_91097_().m_118495_(rl, new DynamicTexture(img));
            return rl;
        } catch (Exception e) {
            ZenkaiCore.LOGGER.warn("[TreinoImagem] pálpebra de {} não deu (o olho fica aberto): {}", chave, e.toString());
            return null;
        }
    }

    /** solta as texturas geradas e limpa os caches */
    static void soltarPalpebras() {
        Minecraft mc = Minecraft.m_91087_();
        // Textures are released before PALPEBRAS is cleared, since that map is where their
        // locations are kept.
        for (ResourceLocation rl : PALPEBRAS.values()) mc.m_91097_().m_118513_(rl);
        PALPEBRAS.clear();
        // The failure sets are cleared too, so after a reload every group and body texture is
        // tried again.
        SEM_PALPEBRA.clear();
        MASCARAS.clear();
        SEM_MASCARA.clear();
        OlhosDoModelo.soltar();
    }

    /** ao recarregar os recursos, as pálpebras saem */
    @OnlyIn(Dist.CLIENT)
    @Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT,
            bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Recarga {
        private Recarga() {}

        @SubscribeEvent
        public static void registrar(RegisterClientReloadListenersEvent e) {
            e.registerReloadListener((ResourceManagerReloadListener) rm -> soltarPalpebras());
        }
    }
}

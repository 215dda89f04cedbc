package com.brarato.yggdrasilremake.client.zenkai.fusao;

import com.dragonminez.client.util.SkinGathererProvider;
import com.dragonminez.common.stats.StatsData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.NativeImage;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoLook;

import java.io.BufferedReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/**
 * Monta a pele de uma fusão ENTRE RAÇAS.
 *
 * As camadas da pele do espectador são repintadas, cubo a cubo, no layout
 * da textura do modelo do líder: os dois modelos têm cubos diferentes, então
 * a imagem não serve como está.
 *
 *  - {@link #transferir}: em CADA OSSO, copia as faces do maior cubo do
 *    espectador para os cubos do líder.
 *  - {@link #apagarOnde}: depois, apaga os pontos onde as outras camadas do
 *    líder pintam.
 *
 * O resultado é publicado como uma textura dinâmica nossa.
 */
public final class FusaoPele {

    private FusaoPele() {}


    /** As seis partes do corpo, por nome do osso no .geo. */
    private static final String[] OSSOS = {
            "head", "body", "right_arm", "left_arm", "right_leg", "left_leg"};


    /** As 4 faces laterais. */
    private static final String[] LADOS = {"north", "south", "east", "west"};


    /** Quantas texturas prontas guardar antes de soltar todas e montar de novo. */
    private static final int LIMITE = 32;


    /**
     * Texturas prontas por chave (modelo, raça, forma e ficha). O null é uma
     * decisão guardada (não há pele para montar), para não repetir o trabalho
     * a cada frame.
     */
    private static final Map<String, ResourceLocation> PRONTAS = new HashMap<>();

    /** Chaves com a montagem em curso, fora do thread do jogo. */
    private static final Set<String> MONTANDO = new HashSet<>();

    /** A última pele boa de cada líder, para nunca oscilar entre frames. */
    private record Ultima(ResourceLocation geo, int ficha, ResourceLocation tex) {}
    private static final Map<UUID, Ultima> ULTIMAS = new HashMap<>();

    /** geo.json lidos (vazio = não deu para ler), uma vez por recurso. */
    private static final Map<ResourceLocation, Optional<Geo>> GEOS = new ConcurrentHashMap<>();

    /** Texturas com o carregamento em curso. */
    private static final Set<ResourceLocation> CARREGANDO = new HashSet<>();

    /** Contador para os ids das texturas prontas (cada registro exige um id novo). */
    private static int proximo;

    /** Muda a cada limpeza, para montagens antigas serem descartadas. */
    private static int geracao;

    private static boolean avisou;


    /**
     * Built textures are released from the texture manager before the maps are forgotten. A null
     * entry has no texture to release.
     */
    private static void liberar() {
        TextureManager tm = Minecraft.m_91087_().m_91097_();
        for (ResourceLocation r : PRONTAS.values()) {
            if (r != null) tm.m_118513_(r);
        }
        PRONTAS.clear();
        ULTIMAS.clear();
    }




    // ============================================================
    // PONTO ÚNICO: a pele pronta de cada líder
    // ============================================================

    /**
     * A pele da fusão ENTRE RAÇAS daquele líder (ou {@code null} enquanto não
     * há uma). A montagem roda na primeira vez de cada combinação, num thread
     * de fundo; enquanto monta, vale a última pele boa do líder para a mesma
     * ficha e o mesmo geo.
     */
    static <T extends AbstractClientPlayer & GeoAnimatable> ResourceLocation textura(
            T lider, StatsData dados, FusaoLook look, GeoModel<T> modelo) {
        // A ficha do espectador: sem ela não há pele para montar.
        CompoundTag ficha = look.pele();
        // An empty or absent ficha returns null without storing anything.
        if (ficha == null || ficha.m_128456_()) return null;
        final int hash = ficha.hashCode();

        final ResourceLocation geoL;
        final String chave;
        try {
            geoL = modelo.getModelResource(lider);
            if (geoL == null) return null;
            var c = dados.getCharacter();
            // Any change of geo, race, gender, body type, form group, form or ficha yields a new
            // key, and so a new build.
            chave = geoL + "|" + c.getRaceName() + "|" + c.getGender() + "|" + c.getBodyType()
                    + "|" + c.getActiveFormGroup() + "|" + c.getActiveForm() + "|" + hash;
        } catch (Exception e) {
            avisar(e);
            return null;
        }

        // Começa a montagem na primeira vez desta chave.
        if (!PRONTAS.containsKey(chave) && !MONTANDO.contains(chave)) comecar(lider, dados, look, modelo, geoL, chave);

        // Entrega a pronta ou, enquanto monta, a última boa deste líder para a
        // mesma ficha e o mesmo geo.
        UUID id = lider.m_20148_();
        Ultima u = ULTIMAS.get(id);
        if (PRONTAS.containsKey(chave)) {
            ResourceLocation r = PRONTAS.get(chave);
            // A stored null also replaces the last good skin. A combination with nothing to build
            // then returns null rather than an older texture. The texture is compared by
            // reference, so ULTIMAS is rewritten only when the result actually changes.
            if (u == null || u.tex() != r || u.ficha() != hash || !u.geo().equals(geoL)) {
                ULTIMAS.put(id, new Ultima(geoL, hash, r));
            }
            return r;
        }
        // While building, the last skin is reused only for the same ficha hash and the same geo.
        // Any other ficha or model gets null rather than a skin painted for a different layout.
        return u != null && u.ficha() == hash && u.geo().equals(geoL) ? u.tex() : null;
    }

    /**
     * Lê as camadas do líder e a pele do espectador e agenda a montagem num
     * thread de fundo. Se não houver o que montar, guarda um "vazio" para NÃO
     * repetir a cada frame.
     */
    private static <T extends AbstractClientPlayer & GeoAnimatable> void comecar(
            T lider, StatsData dados, FusaoLook look, GeoModel<T> modelo,
            ResourceLocation geoL, String chave) {
        final List<Camada> camL;
        final Espectador esp;
        try {
            camL = camadas(lider, dados);
            esp = espectador(look, modelo);
        } catch (Exception e) {
            avisar(e);
            guardar(chave, null);
            return;
        }
        // montar sizes the output from the leader's first layer and skips the spectator's first
        // layer. It needs at least one leader layer and two spectator layers, otherwise a "nothing
        // to build" decision is stored.
        if (camL.isEmpty() || esp == null || esp.geo() == null || esp.camadas().size() < 2) {
            guardar(chave, null);
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        ResourceManager rm = mc.m_91098_();
        // The generation is captured now and checked when the build completes.
        int g = geracao;
        List<Camada> marcas = camL;
        Espectador outro = esp;
        MONTANDO.add(chave);
        // A MONTAGEM roda fora do thread do jogo (é pixel a pixel), e o
        // registro da textura volta para ele.
        CompletableFuture
                .supplyAsync(() -> montar(rm, geoL, marcas, outro), Util.m_183991_())
                .whenCompleteAsync((img, erro) -> {
                    // If limpar ran after this build started, the result belongs to an old
                    // generation. The image is closed to free its native memory and nothing is
                    // stored. MONTANDO was already emptied by limpar, so it is not touched here.
                    if (g != geracao) {
                        if (img != null) img.close();
                        return;
                    }
                    MONTANDO.remove(chave);
                    ResourceLocation loc = null;
                    if (erro != null) {
                        avisar(erro);
                    } else if (img != null) {
                        // proximo is never reset, not even by limpar, so a new texture can never
                        // reuse the id of one that was released.
                        loc = new ResourceLocation("zenkaismp", "fusao_pele/" + proximo++);
                        mc.m_91097_().m_118495_(loc, new DynamicTexture(img));
                    }
                    guardar(chave, loc);
                }, mc);
    }

    /** Guarda a pronta (ou o "vazio") da chave, soltando tudo ao chegar no limite. */
    private static void guardar(String chave, ResourceLocation r) {
        // Reaching LIMITE releases every texture at once and also clears ULTIMAS, which could
        // point at released textures. Leaders get null until their skin is rebuilt.
        if (PRONTAS.size() >= LIMITE) liberar();
        PRONTAS.put(chave, r);
    }

    private static void avisar(Throwable e) {
        // Only the first failure is logged. The flag is never reset, not even by limpar.
        if (avisou) return;
        avisou = true;
        // Failures from the future arrive wrapped, so the cause is logged when there is one.
        ZenkaiCore.LOGGER.warn("[Fusao] Pele entre racas nao montou: {}", (e.getCause() != null ? e.getCause() : e).toString());
    }

    /** Solta tudo e descarta as montagens em curso. */
    public static void limpar() {
        liberar();
        // Bumping the generation makes every build still in flight discard its result on
        // completion. Clearing MONTANDO lets those keys start again.
        geracao++;
        MONTANDO.clear();
        GEOS.clear();
        ESPECTADORES.clear();
        CARREGANDO.clear();
    }

    /** As camadas da pele do espectador (vazia se não há uma). */
    static <T extends AbstractClientPlayer & GeoAnimatable> List<Camada> camadasDoEspectador(
            FusaoLook look, GeoModel<T> modelo) {
        Espectador e = espectador(look, modelo);
        return e == null ? List.of() : e.camadas();
    }


    // ============================================================
    // A PELE DO ESPECTADOR
    // ============================================================

    /** Uma camada da pele: a textura e a sua cor. */
    record Camada(ResourceLocation tex, float[] cor) {}

    /** A pele do espectador: suas camadas e seu .geo. */
    private record Espectador(List<Camada> camadas, ResourceLocation geo) {}

    /** Pele de espectador por ficha (o CompoundTag compara por conteúdo). */
    private static final Map<CompoundTag, Espectador> ESPECTADORES = new HashMap<>();

    /**
     * A pele do ESPECTADOR, lida da sua ficha: a ficha é carregada num ator
     * só para isso, que dá as camadas e o .geo do espectador.
     */
    @SuppressWarnings("unchecked")
    private static <T extends AbstractClientPlayer & GeoAnimatable> Espectador espectador(FusaoLook look, GeoModel<T> modelo) {
        CompoundTag ficha = look.pele();
        if (ficha == null || ficha.m_128456_()) return null;
        Espectador pronto = ESPECTADORES.get(ficha);
        if (pronto != null) return pronto;

        Minecraft mc = Minecraft.m_91087_();
        // Without a world no actor can be made. Null is returned uncached so the next frame tries
        // again.
        if (mc.f_91073_ == null) return null; // sem mundo: não guarda nulo, tenta depois
        FusaoAtor.Ator ator = new FusaoAtor.Ator(mc.f_91073_, new GameProfile(UUID.randomUUID(), "fusao"));
        Espectador e;
        try {
            ator.stats.getCharacter().load(ficha);
            ator.stats.getStatus().setHasCreatedCharacter(true);
            e = new Espectador(List.copyOf(camadas(ator, ator.stats)),
                    modelo.getModelResource((T) ator));
        } catch (Exception ex) {
            // The failure is cached as no layers and no geo, so comecar stores a null decision
            // instead of retrying every frame.
            e = new Espectador(List.of(), null); // falhou: guarda a recusa
        } finally {
            // The temporary actor's capability is invalidated whether loading succeeded or not.
            ator.cap.invalidate();
        }
        // The cache is emptied whole once it exceeds LIMITE, so it holds at most LIMITE + 1
        // entries.
        if (ESPECTADORES.size() > LIMITE) ESPECTADORES.clear();
        ESPECTADORES.put(ficha.m_6426_(), e);
        // Loading of each spectator layer texture is requested in advance.
        for (Camada c : e.camadas()) pronta(c.tex());
        return e;
    }

    /**
     * Se a textura já está carregada; se não, pede o carregamento em fundo
     * (uma vez por textura) e responde {@code false}.
     */
    static boolean pronta(ResourceLocation tex) {
        // A texture already loading answers false without asking again. Its entry is removed on
        // the game thread once loading ends, whether it succeeded or not.
        if (tex == null || CARREGANDO.contains(tex)) return false;
        Minecraft mc = Minecraft.m_91087_();
        TextureManager tm = mc.m_91097_();
        if (tm.m_174786_(tex, null) != null) return true;
        CARREGANDO.add(tex);
        tm.m_118501_(tex, Util.m_183991_())
                .whenComplete((v, e) -> mc.execute(() -> CARREGANDO.remove(tex)));
        return false;
    }

    /** As camadas do corpo do jogador, cada uma com a sua cor (branco se não tem). */
    private static List<Camada> camadas(AbstractClientPlayer p, StatsData d) {
        List<Camada> l = new ArrayList<>();
        SkinGathererProvider.INSTANCE.gatherBodyLayers(p, d, 0.0F, (tex, cor) -> {
            // A layer without colour gets white, meaning no tint. The colour is cloned so the
            // record keeps its own array.
            if (tex != null) l.add(new Camada(tex, cor == null ? new float[] {1f, 1f, 1f} : cor.clone()));
        });
        return l;
    }


    // ============================================================
    // A MONTAGEM: cubo a cubo
    // ============================================================

    /**
     * Pinta as camadas do espectador (menos a primeira) no layout do líder, do
     * tamanho da primeira camada do líder, e apaga onde as outras camadas do
     * líder pintam.
     */
    private static NativeImage montar(ResourceManager rm, ResourceLocation geoL, List<Camada> camL, Espectador esp) {
        Geo gL = geo(rm, geoL), gE = geo(rm, esp.geo());
        if (gL == null || gE == null) return null;
        // The output matches the size of the leader's first layer, so it lines up with that
        // texture.
        int[] tam = tamanho(rm, camL.get(0).tex());
        if (tam == null) return null;
        int w = tam[0], h = tam[1];
        int[] out = new int[w * h];
        boolean algo = false;
        // The spectator's first layer is never painted.
        for (Camada cam : esp.camadas().subList(1, esp.camadas().size())) {
            Imagem img = ler(rm, cam.tex());
            if (img == null) continue;
            transferir(gL, w, h, out, gE, img, cam.cor());
            algo = true;
        }
        // If no spectator layer could be read, null is returned and the key stores a null
        // decision.
        if (!algo) return null;
        // Apaga onde as outras camadas do líder pintam.
        for (Camada marca : camL.subList(1, camL.size())) {
            Imagem img = ler(rm, marca.tex());
            if (img != null) apagarOnde(out, w, h, img);
        }
        NativeImage r = new NativeImage(w, h, true);
        int i = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++, i++) {
                // Only painted pixels are written. The rest stay as allocated by the constructor.
                if (out[i] != 0) r.m_84988_(x, y, out[i]);
            }
        }
        return r;
    }

    /** Lê a imagem pelo {@code ResourceManager}. */
    private static Imagem ler(ResourceManager rm, ResourceLocation tex) {
        var res = rm.m_213713_(tex);
        if (res.isEmpty()) return null;
        try (InputStream in = res.get().m_215507_(); NativeImage img = NativeImage.m_85048_(NativeImage.Format.RGBA, in)) {
            return new Imagem(img.m_84982_(), img.m_85084_(), img.m_266370_());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * O tamanho sem montar imagem nenhuma: a assinatura do PNG e o começo do
     * IHDR (largura e altura, em big-endian) cabem nos 24 primeiros bytes.
     * Cai no caminho da imagem inteira se o stream não for um PNG de cara.
     */
    private static int[] tamanho(ResourceManager rm, ResourceLocation tex) {
        var res = rm.m_213713_(tex);
        if (res.isEmpty()) return null;
        try (InputStream in = res.get().m_215507_()) {
            byte[] b = in.readNBytes(24);
            // In a PNG, bytes 12 to 15 spell IHDR and bytes 16 to 23 hold width and height. For
            // example, 00 00 00 40 gives 64. Sizes outside 1 to 8192 fall through to a full
            // decode. A read error returns null without that fallback.
            if (b.length == 24 && b[12] == 'I' && b[13] == 'H' && b[14] == 'D' && b[15] == 'R') {
                int w = ((b[16] & 0xFF) << 24) | ((b[17] & 0xFF) << 16) | ((b[18] & 0xFF) << 8) | (b[19] & 0xFF);
                int h = ((b[20] & 0xFF) << 24) | ((b[21] & 0xFF) << 16) | ((b[22] & 0xFF) << 8) | (b[23] & 0xFF);
                if (w > 0 && h > 0 && w <= 8192 && h <= 8192) return new int[] {w, h};
            }
        } catch (Exception e) {
            return null;
        }
        Imagem img = ler(rm, tex);
        return img == null ? null : new int[] {img.w(), img.h()};
    }

    private static Geo geo(ResourceManager rm, ResourceLocation loc) {
        if (loc == null) return null;
        // This can run on the background thread from montar, which is why GEOS is concurrent. An
        // unreadable geo is cached as an empty Optional, so it is not read again until limpar.
        return GEOS.computeIfAbsent(loc, l -> Optional.ofNullable(lerGeo(rm, l))).orElse(null);
    }

    private static Geo lerGeo(ResourceManager rm, ResourceLocation loc) {
        var res = rm.m_213713_(loc);
        if (res.isEmpty()) return null;
        try (BufferedReader r = res.get().m_215508_()) {
            JsonObject geo = JsonParser.parseReader(r).getAsJsonObject()
                    .getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            JsonObject desc = geo.getAsJsonObject("description");
            // A missing texture size defaults to 64.
            float tw = desc != null && desc.has("texture_width") ? desc.get("texture_width").getAsFloat() : 64;
            float th = desc != null && desc.has("texture_height") ? desc.get("texture_height").getAsFloat() : 64;
            Map<String, List<Cubo>> ossos = new HashMap<>();
            for (JsonElement eb : geo.getAsJsonArray("bones")) {
                JsonObject b = eb.getAsJsonObject();
                String nome = b.get("name").getAsString();
                // Only the six bones in OSSOS are kept. Bones without cubes, and cubes lacking
                // origin, size or uv, are skipped.
                if (!List.of(OSSOS).contains(nome) || !b.has("cubes")) continue;
                List<Cubo> cubos = new ArrayList<>();
                for (JsonElement ec : b.getAsJsonArray("cubes")) {
                    JsonObject c = ec.getAsJsonObject();
                    if (!c.has("origin") || !c.has("size") || !c.has("uv")) continue;
                    float[] o = vec(c.getAsJsonArray("origin"));
                    float[] s = vec(c.getAsJsonArray("size"));
                    cubos.add(new Cubo(o, s, faces(c.get("uv"), s)));
                }
                if (!cubos.isEmpty()) ossos.put(nome, cubos);
            }
            return new Geo(tw, th, ossos);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static float[] vec(JsonArray a) {
        return new float[] {a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat()};
    }

    /** As faces [u, v, w, h] de um cubo, do "uv" em formato caixa (array) ou por face (objeto). */
    private static Map<String, float[]> faces(JsonElement uv, float[] s) {
        Map<String, float[]> f = new HashMap<>();
        if (uv.isJsonArray()) {
            float u = uv.getAsJsonArray().get(0).getAsFloat(), v = uv.getAsJsonArray().get(1).getAsFloat();
            // This is the box layout. For u=0, v=0 and size 8x8x8: north is at (8,8), east at
            // (0,8), south at (24,8), west at (16,8), up at (8,0) and down at (16,0), each 8x8.
            // Sizes are floored first.
            float w = (float) Math.floor(s[0]), h = (float) Math.floor(s[1]), d = (float) Math.floor(s[2]);
            f.put("north", new float[] {u + d, v + d, w, h});
            f.put("east", new float[] {u, v + d, d, h});
            f.put("south", new float[] {u + 2 * d + w, v + d, w, h});
            f.put("west", new float[] {u + d + w, v + d, d, h});
            f.put("up", new float[] {u + d, v, w, d});
            f.put("down", new float[] {u + d + w, v, w, d});
        } else if (uv.isJsonObject()) {
            // Formato por face: "uv" e "uv_size" de cada uma.
            for (Map.Entry<String, JsonElement> e : uv.getAsJsonObject().entrySet()) {
                JsonObject o = e.getValue().getAsJsonObject();
                if (!o.has("uv") || !o.has("uv_size")) continue;
                JsonArray a = o.getAsJsonArray("uv"), b = o.getAsJsonArray("uv_size");
                f.put(e.getKey(), new float[] {a.get(0).getAsFloat(), a.get(1).getAsFloat(),
                        b.get(0).getAsFloat(), b.get(1).getAsFloat()});
            }
        }
        return f;
    }

    private static float vol(Cubo c) {
        return c.tamanho()[0] * c.tamanho()[1] * c.tamanho()[2];
    }

    /** Uma imagem lida: largura, altura e os pixels. */
    private record Imagem(int w, int h, int[] px) {}

    /** Um CUBO do geo: origem, tamanho e as faces [u, v, w, h] por nome. */
    private record Cubo(float[] origem, float[] tamanho, Map<String, float[]> faces) {}

    /** O {@code .geo}: largura/altura da textura e os CUBOS por osso. */
    private record Geo(float texW, float texH, Map<String, List<Cubo>> ossos) {}

    /**
     * Cada cubo do líder ganha as faces do MAIOR cubo do espectador no mesmo
     * osso. Nas laterais, cada cubo pega a fatia vertical da face que
     * corresponde à sua altura dentro do osso; o topo e a base do osso ganham
     * as faces inteiras. A frente da cabeça não é copiada.
     */
    private static void transferir(Geo gA, int wA, int hA, int[] out, Geo gB, Imagem img, float[] cor) {
        // These scales convert uv units to pixels. For example, a 128-pixel image on a 64-unit geo
        // gives 2.
        float aX = wA / gA.texW();
        float aY = hA / gA.texH();
        float bX = img.w() / gB.texW();
        float bY = img.h() / gB.texH();
        for (String n : OSSOS) {
            List<Cubo> ca = gA.ossos().get(n);
            List<Cubo> cb = gB.ossos().get(n);
            if (ca == null || cb == null) continue;
            // The largest cube by volume is chosen. On a tie, the earlier one is kept.
            Cubo src = cb.get(0);
            for (Cubo q : cb) {
                if (vol(q) > vol(src)) src = q;
            }
            float topo = -Float.MAX_VALUE;
            float baixo = Float.MAX_VALUE;
            for (Cubo q : ca) {
                topo = Math.max(topo, q.origem()[1] + q.tamanho()[1]);
                baixo = Math.min(baixo, q.origem()[1]);
            }
            // The height has a floor so a flat bone does not divide by zero.
            float alt = Math.max(0.001F, topo - baixo);
            for (Cubo q : ca) {
                // v0 and v1 are the cube's span measured from the bone's top. For example, in a
                // bone spanning y 0 to 12, a cube from 6 to 12 gets 0 to 0.5, the upper half of
                // the source face.
                float v0 = (topo - (q.origem()[1] + q.tamanho()[1])) / alt;
                float v1 = (topo - q.origem()[1]) / alt;
                for (String f : LADOS) {
                    if (n.equals("head") && f.equals("north")) continue;
                    copiar(img, src.faces().get(f), bX, bY, out, wA, hA, q.faces().get(f), aX, aY, v0, v1, cor);
                }
                // Only cubes reaching the bone's top, within 0.001, get the up face. Only those at
                // its bottom get the down face.
                if (q.origem()[1] + q.tamanho()[1] >= topo - 0.001F) {
                    copiar(img, src.faces().get("up"), bX, bY, out, wA, hA, q.faces().get("up"), aX, aY, 0f, 1f, cor);
                }
                if (q.origem()[1] <= baixo + 0.001F) {
                    copiar(img, src.faces().get("down"), bX, bY, out, wA, hA, q.faces().get("down"), aX, aY, 0f, 1f, cor);
                }
            }
        }
    }

    /**
     * Copia a fatia vertical [v0, v1] da face {@code sr} da imagem para a face
     * {@code dr} do destino, esticada, tingida por {@code cor} e misturada por
     * alfa. Tamanhos negativos de uv espelham a face.
     */
    private static void copiar(Imagem src, float[] sr, float sx, float sy, int[] dst, int dw, int dh, float[] dr,
            float dx, float dy, float v0, float v1, float[] cor) {
        if (sr == null || dr == null) return;
        boolean sfx = sr[2] < 0.0F;
        boolean sfy = sr[3] < 0.0F;
        boolean dfx = dr[2] < 0.0F;
        boolean dfy = dr[3] < 0.0F;
        float sX = (sfx ? sr[0] + sr[2] : sr[0]) * sx;
        float sY = (sfy ? sr[1] + sr[3] : sr[1]) * sy;
        float sW = Math.abs(sr[2]) * sx;
        float sH = Math.abs(sr[3]) * sy;
        float dX = (dfx ? dr[0] + dr[2] : dr[0]) * dx;
        float dY = (dfy ? dr[1] + dr[3] : dr[1]) * dy;
        float dW = Math.abs(dr[2]) * dx;
        float dH = Math.abs(dr[3]) * dy;
        // Faces smaller than half a pixel are skipped. This also keeps the divisions by dW and dH
        // away from zero.
        if (sW < 0.5F || sH < 0.5F || dW < 0.5F || dH < 0.5F) return;
        // For a vertically mirrored source, the slice is taken from the opposite end.
        float fatiaY = sY + sH * (sfy ? 1.0F - v1 : v0);
        float fatiaH = sH * (v1 - v0);
        int x0 = Math.max(0, Math.round(dX));
        int x1 = Math.min(dw, Math.round(dX + dW));
        int y0 = Math.max(0, Math.round(dY));
        int y1 = Math.min(dh, Math.round(dY + dH));
        if (x1 <= x0 || y1 <= y0) return;
        int sw = src.w();
        int sh = src.h();
        int[] sp = src.px();
        int[] coluna = new int[x1 - x0];
        for (int x = x0; x < x1; x++) {
            float fx = (x + 0.5F - dX) / dW;
            // The copy is mirrored only when exactly one of source and destination is flipped.
            float ux = sfx != dfx ? 1.0F - fx : fx;
            coluna[x - x0] = Math.max(0, Math.min(sw - 1, (int) (sX + ux * sW)));
        }
        for (int y = y0; y < y1; y++) {
            float fy = (y + 0.5F - dY) / dH;
            float uy = sfy != dfy ? 1.0F - fy : fy;
            int linha = Math.max(0, Math.min(sh - 1, (int) (fatiaY + uy * fatiaH))) * sw;
            int base = y * dw;
            for (int x = x0; x < x1; x++) {
                int c = sp[linha + coluna[x - x0]];
                int a = c >>> 24;
                // Alpha under 8 counts as transparent. apagarOnde uses the same threshold.
                if (a < 8) continue;
                // Pixels are packed with red in the low byte and blue in bits 16 to 23.
                float r = (c & 0xFF) * cor[0];
                float g = (c >> 8 & 0xFF) * cor[1];
                float b = (c >> 16 & 0xFF) * cor[2];
                int d = dst[base + x];
                int ad8 = d >>> 24;
                // An empty destination pixel takes the tinted source as is. Otherwise "over"
                // blending applies. For example, k 0.5 over ad 1 gives ao 1, and red becomes half
                // source plus half destination.
                if (ad8 == 0) {
                    dst[base + x] = a << 24 | clamp(b) << 16 | clamp(g) << 8 | clamp(r);
                } else {
                    float k = a / 255.0F;
                    float ad = ad8 / 255.0F;
                    float ao = k + ad * (1.0F - k);
                    float ro = (r * k + (d & 0xFF) * ad * (1.0F - k)) / Math.max(0.001F, ao);
                    float go = (g * k + (d >> 8 & 0xFF) * ad * (1.0F - k)) / Math.max(0.001F, ao);
                    float bo = (b * k + (d >> 16 & 0xFF) * ad * (1.0F - k)) / Math.max(0.001F, ao);
                    dst[base + x] = Math.round(ao * 255.0F) << 24 | clamp(bo) << 16 | clamp(go) << 8 | clamp(ro);
                }
            }
        }
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    /** Apaga os pixels de {@code out} onde a marca (esticada ao mesmo tamanho) pinta. */
    private static void apagarOnde(int[] out, int w, int h, Imagem marca) {
        int mw = marca.w();
        int mh = marca.h();
        int[] mp = marca.px();
        int[] coluna = new int[w];
        for (int x = 0; x < w; x++) {
            // This is nearest-neighbour scaling. The long product avoids overflow. For example, w
            // 64 and mw 128 map x 10 to 20.
            coluna[x] = Math.min(mw - 1, (int) ((long) x * mw / w));
        }
        int i = 0;
        for (int y = 0; y < h; y++) {
            int linha = Math.min(mh - 1, (int) ((long) y * mh / h)) * mw;
            for (int x = 0; x < w; x++, i++) {
                // Output pixels are cleared wherever the mark is at least slightly opaque.
                if (out[i] != 0 && mp[linha + coluna[x]] >>> 24 >= 8) out[i] = 0;
            }
        }
    }
}

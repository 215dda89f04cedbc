// Stand-in for Minecraft's net.minecraft.client.resources.language.LanguageManager (the selected language code; a reload loads lang files into Language).
package net.minecraft.client.resources.language;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class LanguageManager {
    private String selected;

    public LanguageManager(String selected) {
        this.selected = selected;
    }

    /** getSelected */
    public String m_264236_() { return selected; }
    /** setSelected */
    public void m_264110_(String code) { this.selected = code; }

    /** onResourceManagerReload: lang/en_us.json and then the selected language of every namespace, in pack order, become the game's Language. */
    public void m_6213_(ResourceManager resources) {
        Map<String, String> table = new ConcurrentHashMap<>();
        for (String code : new LinkedHashSet<>(List.of("en_us", selected))) {
            for (String namespace : resources.m_7187_()) {
                for (Resource r : resources.m_213829_(new ResourceLocation(namespace, "lang/" + code + ".json"))) {
                    try (Reader in = r.m_215508_()) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                            table.put(e.getKey(), e.getValue().getAsString());
                        }
                    } catch (Exception e) {
                        // the game logs a broken lang file and goes on without it
                    }
                }
            }
        }
        Language.m_128114_(Language.withTable(table));
    }
}

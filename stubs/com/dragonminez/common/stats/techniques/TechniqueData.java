// Stand-in for DragonMineZ's com.dragonminez.common.stats.techniques.TechniqueData (a technique's settings, held for real).
package com.dragonminez.common.stats.techniques;

import java.util.ArrayList;
import java.util.List;

public class TechniqueData {
    private String id = "";
    private String name = "";
    private String author = "";
    private float damageMultiplier = 1.0F;
    private int cooldown;
    private int castTime;
    private String animation = "";
    private final List<String> allowedRaces = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setAuthor(String author) { this.author = author; }
    public float getDamageMultiplier() { return damageMultiplier; }
    public void setDamageMultiplier(float v) { damageMultiplier = v; }
    public void setCooldown(int v) { cooldown = v; }
    public int getCastTime() { return castTime; }
    public void setCastTime(int v) { castTime = v; }
    public String getAnimation() { return animation; }
    public void setAnimation(String v) { animation = v; }
    public List<String> getAllowedRaces() { return allowedRaces; }
    public float getOutputMultiplier() { return 1.0F; }
}

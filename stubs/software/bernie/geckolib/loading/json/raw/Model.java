// Stand-in for GeckoLib 4's software.bernie.geckolib.loading.json.raw.Model (plain; rendering is a no-op).
package software.bernie.geckolib.loading.json.raw;



/** The raw geo file (its contents are not modelled here). */
public class Model {
}

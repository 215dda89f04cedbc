// Stand-in for Forge's net.minecraftforge.common.capabilities.ICapabilityProviderImpl.
package net.minecraftforge.common.capabilities;

/**
 * Declares none of Forge's invalidateCaps or reviveCaps methods.
 */
public interface ICapabilityProviderImpl<B extends ICapabilityProviderImpl<B>> extends ICapabilityProvider {
}

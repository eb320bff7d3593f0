// Stand-in for Cardinal Components' WorldComponentInitializer: a mod's entrypoint that registers world components.
package org.ladysnake.cca.api.v3.world;

public interface WorldComponentInitializer {
    void registerWorldComponentFactories(WorldComponentFactoryRegistry registry);
}

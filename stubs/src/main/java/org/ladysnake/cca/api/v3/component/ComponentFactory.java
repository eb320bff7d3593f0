// Stand-in for Cardinal Components' ComponentFactory: creates a component for its provider.
package org.ladysnake.cca.api.v3.component;

@FunctionalInterface
public interface ComponentFactory<T, C extends Component> {
    C createComponent(T provider);
}

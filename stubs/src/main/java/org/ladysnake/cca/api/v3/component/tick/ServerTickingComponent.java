// Stand-in for Cardinal Components' ServerTickingComponent: a component that runs each server tick of its provider.
package org.ladysnake.cca.api.v3.component.tick;

import org.ladysnake.cca.api.v3.component.Component;

public interface ServerTickingComponent extends Component {
    void serverTick();
}

// Stand-in for Cardinal Components' AutoSyncedComponent: a component whose state the key's sync sends to clients.
// The stand-in keeps no client copies, so it only marks the component.
package org.ladysnake.cca.api.v3.component.sync;

import org.ladysnake.cca.api.v3.component.Component;

public interface AutoSyncedComponent extends Component {
}

/*
 * Wraps a Firebase ComponentRegistrar as a Provider whose get passes the registrar to a static
 * ComponentRuntime.Builder method and then returns that same registrar.
 */
package unnamed;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.inject.Provider;

public final class ComponentProvider implements Provider
{

	public final ComponentRegistrar registrar;

	public ComponentProvider(final ComponentRegistrar componentRegistrar)
	{
		this.registrar = componentRegistrar;
	}

	@Override
	public final Object get()
	{
		ComponentRegistrar registrar = this.registrar;
		ComponentRuntime.Builder._lambda$addComponentRegistrar$0(registrar);
		return registrar;
	}

}

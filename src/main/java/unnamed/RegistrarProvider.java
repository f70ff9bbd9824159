/*
 * Wraps a Firebase ComponentRegistrar as a Provider whose get passes the registrar to a static
 * ComponentRuntime method and then returns that same registrar.
 */
package unnamed;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.inject.Provider;

public final class RegistrarProvider implements Provider
{
	public final ComponentRegistrar registrar;

	public RegistrarProvider(final ComponentRegistrar componentRegistrar)
	{
		this.registrar = componentRegistrar;
	}

	@Override
	public final Object get()
	{
		ComponentRegistrar registrar = this.registrar;
		ComponentRuntime._lambda$toProviders$1(registrar);
		return registrar;
	}
}

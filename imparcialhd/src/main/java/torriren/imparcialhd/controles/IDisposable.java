/*
 * Contract for objects that release their resources through one dispose call.
 */
package torriren.imparcialhd.controles;

public interface IDisposable 
{
    public void dispose();
}

/*
 * Contract for objects that release their resources when dispose is called.
 */
package torriren.cronicahd.controles;

public interface IDisposable {
	/**	
	 * Release resources
	 * */
	public void dispose();
}

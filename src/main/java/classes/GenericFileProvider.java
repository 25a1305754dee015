/*
 * A FileProvider subclass that adds no behavior of its own.
 */
package classes;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}

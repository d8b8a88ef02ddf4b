/*
 * Subclasses FileProvider unchanged, giving a separate class that can be declared as a provider.
 */
package net.calleza.QPay.movie;

import androidx.core.content.FileProvider;

public class MovieFileProvider extends FileProvider {
}

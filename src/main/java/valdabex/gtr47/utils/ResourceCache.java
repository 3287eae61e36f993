package valdabex.gtr47.utils;

/** Held by the detail screen; nothing is cached in it yet. */
public class ResourceCache {
}

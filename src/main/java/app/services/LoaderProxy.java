package app.services;

/** The registry's loader proxy service. */
public class LoaderProxy {
}

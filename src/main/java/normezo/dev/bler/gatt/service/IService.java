package normezo.dev.bler.gatt.service;

/**
 * Lifecycle common to every service wrapper: init reports with a boolean whether its lookup
 * worked, and cleanup takes no arguments.
 */
public interface IService
{
    public boolean init();
    public void cleanup();
}

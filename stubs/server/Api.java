package server;

/** One area's endpoints on the stub server; StubServer lists the areas. */
public interface Api {
    void register(StubServer server);
}

package handler;

import java.io.Serializable;

/**
 * A message kept for a client code by RCSocketHandler until it is restored.
 */
public class StructStoreMsg implements Serializable {
}

/*
 * Opacity helpers for HUD drawing, in percent from 0 to 100. color scales only alpha;
 * premultiplied scales alpha and RGB together. with narrows the per-thread CURRENT value for the
 * duration of a draw and restores it. tint applies an opacity to a BlitRenderState by rebuilding
 * the record through method handles, counting each rebuild in fadedItems.
 */
package dev.ralvifen.spcore.client.hud;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.RecordComponent;

import net.minecraft.client.renderer.state.gui.BlitRenderState;

public final class HudOpacity {
  public static final ThreadLocal<Integer> CURRENT = ThreadLocal.withInitial(() -> 100);
  public static long fadedItems;

  private HudOpacity() {}

  public static int color(int argb, int opacity) {
    // Keeps RGB and scales the top byte: 0x80ffffff at 50 gives alpha 128 * 50 / 100 = 64, so
    // 0x40ffffff.
    return argb & 0x00ff_ffff | (argb >>> 24) * opacity / 100 << 24;
  }

  /** Scales premultiplied ARGB colour and alpha together without changing alpha weighting. */
  public static int premultiplied(int argb, int opacity) {
    // Example: 0x80804020 at 50 gives 0x40402010, each channel halved.
    return color(argb, opacity) & 0xff00_0000
        | (argb >> 16 & 255) * opacity / 100 << 16
        | (argb >> 8 & 255) * opacity / 100 << 8
        | (argb & 255) * opacity / 100;
  }

  public static void with(int opacity, Runnable draw) {
    int before = CURRENT.get();
    // Nested calls multiply: 50 inside 50 sets CURRENT to 100 * 50 / 100 = 50, then 50 * 50 / 100
    // = 25.
    CURRENT.set(before * Math.clamp(opacity, 0, 100) / 100);
    try {
      draw.run();
    } finally {
      CURRENT.set(before);
    }
  }

  public static BlitRenderState tint(BlitRenderState b, int opacity) {
    // Full opacity returns the same instance and is not counted.
    if (opacity == 100) {
      return b;
    }
    fadedItems++;
    return BlitCopy.withColor(b, premultiplied(b.color(), opacity));
  }

  /** Copies a BlitRenderState record with a different colour, found through reflection. */
  private static final class BlitCopy {
    private static final MethodHandle[] ACCESSORS;
    private static final MethodHandle CONSTRUCTOR;
    private static final int COLOR;

    static {
      // Reflection is resolved once; any failure, including a missing int component named color,
      // surfaces as ExceptionInInitializerError on first use.
      RecordComponent[] components = BlitRenderState.class.getRecordComponents();
      MethodHandles.Lookup lookup = MethodHandles.lookup();
      Class<?>[] types = new Class<?>[components.length];
      ACCESSORS = new MethodHandle[components.length];
      int color = -1;
      try {
        for (int i = 0; i < components.length; i++) {
          types[i] = components[i].getType();
          // Each accessor is adapted to (BlitRenderState)Object so invokeExact can call them
          // uniformly.
          ACCESSORS[i] =
              lookup.unreflect(components[i].getAccessor())
                  .asType(MethodType.methodType(Object.class, BlitRenderState.class));
          if (components[i].getName().equals("color") && types[i] == int.class) {
            color = i;
          }
        }
        if (color < 0) {
          throw new NoSuchFieldException("BlitRenderState.color");
        }
        // The canonical constructor takes the component types in order; asSpreader lets it take
        // one Object[].
        CONSTRUCTOR =
            lookup
                .findConstructor(BlitRenderState.class, MethodType.methodType(void.class, types))
                .asType(MethodType.methodType(Object.class, types).generic())
                .asSpreader(Object[].class, types.length);
      } catch (ReflectiveOperationException e) {
        throw new ExceptionInInitializerError(e);
      }
      COLOR = color;
    }

    static BlitRenderState withColor(BlitRenderState b, int color) {
      try {
        Object[] args = new Object[ACCESSORS.length];
        for (int i = 0; i < args.length; i++) {
          args[i] = ACCESSORS[i].invokeExact(b);
        }
        // Every other component is copied unchanged; only the colour slot is replaced.
        args[COLOR] = color;
        return (BlitRenderState) (Object) CONSTRUCTOR.invokeExact(args);
      } catch (RuntimeException | Error e) {
        throw e;
      } catch (Throwable t) {
        throw new IllegalStateException(t);
      }
    }
  }
}

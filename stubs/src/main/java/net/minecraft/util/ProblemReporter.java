// Stands in for the host (Minecraft 26.3): problems met while saving data.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

public interface ProblemReporter {
    void report(String problem);

    final class Collector implements ProblemReporter {
        private final List<String> problems = new ArrayList<>();

        @Override public void report(String problem) { problems.add(problem); }

        public String getReport() { return String.join("\n", problems); }
    }
}

#!/bin/bash
# Stand-in for the init system's status command ("status <service>") that the ServiceStatus route
# runs as <pythonPath>/checkServiceStatus.sh <service> (da_processing, da_post_processing,
# da_webservices). It prints "<service> start/running, process <pid>" when a process whose command
# line contains the service name runs (pgrep -f), else "<service> stop/waiting".
# ServiceStatus drops the leading service name and looks for "stop" in the rest.
service="$1"
pid=""
for p in $(pgrep -f -- "$service"); do
    # Skip this script and its own subshells, whose command line carries the service name too.
    if ! tr '\0' ' ' < "/proc/$p/cmdline" 2>/dev/null | grep -q "checkServiceStatus.sh"; then
        pid="$p"
        break
    fi
done
if [ -n "$pid" ]; then
    echo "$service start/running, process $pid"
else
    echo "$service stop/waiting"
fi

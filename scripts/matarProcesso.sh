#!/bin/sh
# Uso: matarProcesso.sh PIDFILE
# Envia SIGTERM ao processo cujo PID esta em PIDFILE; sai com 0 quando o sinal foi entregue.
pid=$(cat "$1" 2>/dev/null)
[ -n "$pid" ] || exit 1
kill "$pid" 2>/dev/null
